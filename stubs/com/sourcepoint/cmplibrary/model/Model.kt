// Stand-in for the SourcePoint consent library (a consent service that can't be had here).
package com.sourcepoint.cmplibrary.model

enum class MessageLanguage(val value: String) { DUTCH("NL") }

enum class PMTab { DEFAULT }

/** What the user chose in a message: accept or reject all. */
class ConsentAction(val acceptAll: Boolean)
