// Plain stand-in for the host IDE's UI toolkit: composables are plain functions; remember keeps a slot.
package androidx.compose.runtime

import noria.NoriaContext

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

fun <T> NoriaContext.remember(init: () -> T): T = slot(emptyList(), init)
