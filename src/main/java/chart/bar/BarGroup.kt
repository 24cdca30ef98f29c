package chart.bar

/**
 * The bars drawn side by side at one x label. barWidth (px), when set, replaces each bar's
 * fractional width; groupSpace (px) is the gap between two bars of the group.
 */
open class BarGroup(var highlights: List<BarHighlight>) {
    var barWidth: Float? = null
    var groupSpace: Float = 0f
}
