package ads

/**
 * Where an ad break stands in the media; the label names an AVOD break.
 */
enum class AdPosition(val label: String) {
    PRE_ROLL("preroll"),
    POST_ROLL("postroll"),
}
