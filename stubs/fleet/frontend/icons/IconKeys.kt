// Plain stand-in for the host IDE's icons: each is shown headless by its name.
package fleet.frontend.icons

class IconKey(val name: String)

object IconKeys {
  val close = IconKey("close")
  val restart = IconKey("restart")

  object Plugins {
    object Docker {
      val running = IconKey("running")
      val stopped = IconKey("stopped")
    }
  }
}
