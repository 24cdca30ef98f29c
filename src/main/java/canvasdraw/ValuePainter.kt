/*
 * Base for canvas painters that holds a read-only value of type C.
 */
package canvasdraw

abstract class ValuePainter<C>(val value: C) : CanvasPainter
