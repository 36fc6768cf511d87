// Plain stand-in for the host IDE: documents, which opening a file creates.
package fleet.common.document

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.db
import com.jetbrains.rhizomedb.getValue
import fleet.api.FileAddress
import fleet.api.name
import kotlin.io.path.readText

class DocumentEntity(override val eid: EID) : Entity {
  val name: String by NameAttr
  val text: Text by TextAttr

  companion object : EntityType<DocumentEntity>("DocumentEntity", ::DocumentEntity) {
    val NameAttr = attr<String>("name")
    val TextAttr = attr<Text>("text")
  }
}

fun openFile(file: FileAddress): DocumentEntity {
  val text = Text.fromString(file.toPath().readText())
  return ChangeScope(db()).new(DocumentEntity, DocumentEntity.NameAttr to file.name, DocumentEntity.TextAttr to text)
}
