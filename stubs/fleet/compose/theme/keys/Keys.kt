// Plain stand-in for the host IDE's UI toolkit: theme and text style keys, which nothing draws headless.
package fleet.compose.theme.keys

object ThemeKeys {
  const val islandBackground = "islandBackground"
  const val textPrimary = "textPrimary"
  const val BackgroundPrimary = "BackgroundPrimary"
  const val backgroundPrimary = "backgroundPrimary"
  const val border = "border"
  const val linkTextDefault = "linkTextDefault"
}

object TextStyleKeys {
  const val Default = "Default"
  const val default = "default"
  const val header3 = "header3"
  const val header3SemiBold = "header3SemiBold"
}
