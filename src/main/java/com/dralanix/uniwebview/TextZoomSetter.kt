/*
 * Holds a text zoom percentage and applies it to a container's web view when called.
 */
package com.dralanix.uniwebview

internal class TextZoomSetter(private val textZoom: Int): (UniWebViewContainer) -> Unit{
    override fun invoke(it: UniWebViewContainer) {
        it.webView.settings.textZoom = textZoom
    }
}
