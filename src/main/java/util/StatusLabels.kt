package util

object StatusLabels {
    /**
     * The status label as it starts a sentence: "einde" becomes "Einde".
     */
    fun label(statusLabel: String): String = statusLabel.replaceFirstChar { it.titlecase() }
}
