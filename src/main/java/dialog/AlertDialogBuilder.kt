package dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder

typealias AlertDialogBuilder = MaterialAlertDialogBuilder
