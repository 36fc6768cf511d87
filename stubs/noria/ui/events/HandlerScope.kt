// Plain stand-in for the host IDE's UI toolkit: the receiver of event handlers.
package noria.ui.events

class HandlerScope
