// Plain stand-in for the host IDE's kernel: changes to the entity database.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.db

suspend fun <T> change(f: ChangeScope.() -> T): T = ChangeScope(db()).f()
