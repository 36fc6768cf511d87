// Plain stand-in for the host IDE's entity database: an in-memory store of entities and their attributes.
package com.jetbrains.rhizomedb

import kotlin.reflect.KProperty

typealias EID = Int

data class Attribute<T>(val ident: String)

data class Datom(val eid: EID, val attribute: Attribute<*>, val value: Any?)

sealed interface IndexQuery {
  data class LookupMany<T>(val attribute: Attribute<T>, val value: T) : IndexQuery
}

class DB {
  private val entities = LinkedHashMap<EID, MutableMap<Attribute<*>, Any?>>()
  private var lastEid = 0
  var onChange: () -> Unit = {}

  @Synchronized
  fun queryIndex(query: IndexQuery.LookupMany<*>): List<Datom> =
    entities.filter { it.value[query.attribute] == query.value }.map { Datom(it.key, query.attribute, query.value) }

  @Synchronized
  fun attributes(eid: EID): Map<Attribute<*>, Any?> = entities[eid].orEmpty().toMap()

  @Suppress("UNCHECKED_CAST")
  @Synchronized
  fun <T> value(eid: EID, attribute: Attribute<T>): T? = entities[eid]?.get(attribute) as T?

  @Synchronized
  fun exists(eid: EID) = eid in entities

  @Synchronized
  fun write(eid: EID, attribute: Attribute<*>, value: Any?) {
    entities.getOrPut(eid) { LinkedHashMap() }[attribute] = value
    onChange()
  }

  @Synchronized
  fun create(type: EID?): EID = (++lastEid).also { write(it, Entity.Type.attr, type ?: it) }

  @Synchronized
  fun delete(eid: EID) {
    entities.remove(eid)
    onChange()
  }

  /** The entity that stands for the type [ident]; entity types are entities of the type "EntityType". */
  @Synchronized
  fun typeEid(ident: String): EID = queryIndex(IndexQuery.LookupMany(Entity.Type.ident, ident)).firstOrNull()?.eid
    ?: create(if (ident == META_TYPE) null else typeEid(META_TYPE)).also { write(it, Entity.Type.ident, ident) }

  companion object {
    private const val META_TYPE = "EntityType"
    var current = DB()
  }
}

fun db(): DB = DB.current

interface Entity {
  val eid: EID

  object Type {
    val attr = Attribute<EID>("type")
    val ident = Attribute<String>("ident")
    val eid: EID get() = db().typeEid("EntityType")
  }
}

abstract class EntityType<E : Entity>(val ident: String, val make: (EID) -> E) : Entity {
  override val eid: EID get() = db().typeEid(ident)

  fun all(): List<E> = db().queryIndex(IndexQuery.LookupMany(Entity.Type.attr, eid)).map { make(it.eid) }

  fun <T> attr(name: String) = Attribute<T>("$ident/$name")
}

@Suppress("UNCHECKED_CAST")
operator fun <T> Attribute<T>.getValue(entity: Entity, property: KProperty<*>): T = db().value(entity.eid, this) as T

fun <E : Entity> E.takeIfExists(): E? = takeIf { db().exists(eid) }

class ChangeScope(private val db: DB) {
  operator fun <T> Entity.set(attribute: Attribute<T>, value: T) = db.write(eid, attribute, value)

  fun delete(entity: Entity) = db.delete(entity.eid)

  fun <E : Entity> new(type: EntityType<E>, vararg values: Pair<Attribute<*>, Any?>): E {
    val eid = db.create(type.eid)
    values.forEach { (attribute, value) -> db.write(eid, attribute, value) }
    return type.make(eid)
  }
}
