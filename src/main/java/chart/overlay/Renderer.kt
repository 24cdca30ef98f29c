/*
 * Renderer kinds made through companion factories: a linear one with a fixed ratio and a
 * configurable one. The configurable one maps each MarkerStyle to a ChartStyle through a
 * replaceable factory. Its default factory ignores the marker and returns ChartStyle.default.
 */
package chart.overlay

open class Renderer private constructor() {
    companion object {

        @JvmStatic
        fun createLinear(): LinearRenderer = LinearRenderer()

        @JvmStatic
        fun createConfigurable(): ConfigurableRenderer = ConfigurableRenderer()
    }

    open class LinearRenderer : Renderer() {

        val ratio: Float = 0.6f
    }

    open class ConfigurableRenderer : Renderer() {
        /**
         * Changed only through setFactory, which returns this for chaining.
         */
        var factory: (MarkerStyle) -> ChartStyle = DefaultStyleFactory()
            private set

        val count: Int = 1

        private class DefaultStyleFactory : (MarkerStyle) -> ChartStyle {
            /**
             * Returns a new default ChartStyle for every marker, so styles are not shared between
             * markers.
             */
            override fun invoke(entity: MarkerStyle) = ChartStyle.default
        }

        fun setFactory(factory: (MarkerStyle) -> ChartStyle): ConfigurableRenderer {
            this.factory = factory
            return this
        }
    }
}
