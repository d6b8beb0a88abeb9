package ui.view

import android.annotation.SuppressLint

/**
 * An empty class with no members, annotated to suppress lint's ViewConstructor check.
 */
@SuppressLint("ViewConstructor")
class ViewConstructorHolder
