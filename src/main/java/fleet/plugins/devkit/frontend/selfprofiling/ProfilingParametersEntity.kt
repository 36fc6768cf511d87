/*
 * Defines the database entities behind the self-profiling dialog: a per-call parameters entity
 * that links one options entity, the defaults and a callback, and a per-variant options entity
 * that stores the last arguments and the dialog's settings. Each property is a delegate that reads
 * its attribute, declared in the companion's EntityType.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.getValue

/** The arguments that the inputs show as placeholders and that "Reset to default" restores. */
data class ProfilingDefaults(
  val startDefaults: String = DEFAULT_START_OPTIONS.joinToString(PARAM_SEPARATOR),
  val stopDefaults: String = DEFAULT_STOP_OPTIONS.joinToString(PARAM_SEPARATOR),
)

/** What the caller of the self-profiling dialog hands it; [callback] gets the start and stop arguments. */
class ProfilingParametersEntity(override val eid: EID) : Entity {
  val options: ProfilingParametersDialogOptions by optionsAttr
  val defaults: ProfilingDefaults by defaultsAttr
  /**
   * Holding a function in an attribute lets the dialog hand its results straight to the caller;
   * doRun invokes it with the start text first, then the stop text.
   */
  val callback: (String, String) -> Unit by callbackAttr

  companion object : EntityType<ProfilingParametersEntity>("ProfilingParametersEntity", ::ProfilingParametersEntity) {
    val optionsAttr = attr<ProfilingParametersDialogOptions>("options")
    val defaultsAttr = attr<ProfilingDefaults>("defaults")
    val callbackAttr = attr<(String, String) -> Unit>("callback")
  }
}

/** One kind of self-profiling, told apart by [keyPrefix], with the arguments last saved for it. */
class ProfilingParametersDialogOptions(override val eid: EID) : Entity {
  val keyPrefix: String by keyPrefixAttr
  val startOptions: String by startOptionsAttr
  val stopOptions: String by stopOptionsAttr
  /**
   * Null hides the extra paragraph under the dialog's title.
   */
  val additionalText: String? by additionalTextAttr
  val needStopOptions: Boolean by needStopOptionsAttr
  val startButtonCaption: String? by startButtonCaptionAttr

  companion object : EntityType<ProfilingParametersDialogOptions>("ProfilingParametersDialogOptions", ::ProfilingParametersDialogOptions) {
    val keyPrefixAttr = attr<String>("keyPrefix")
    val startOptionsAttr = attr<String>("startOptions")
    val stopOptionsAttr = attr<String>("stopOptions")
    val additionalTextAttr = attr<String?>("additionalText")
    val needStopOptionsAttr = attr<Boolean>("needStopOptions")
    val startButtonCaptionAttr = attr<String?>("startButtonCaption")
  }
}
