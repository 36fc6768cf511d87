// Plain stand-in for the host IDE's navigation.
package fleet.navigation.common.api

data class ViewTypeId(val id: String)
