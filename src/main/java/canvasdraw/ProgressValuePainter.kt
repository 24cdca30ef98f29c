/*
 * Base for progress painters that carries a read-only value of type C.
 */
package canvasdraw

abstract class ProgressValuePainter<C>(val value: C) : ProgressPainter
