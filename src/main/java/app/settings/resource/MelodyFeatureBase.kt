package app.settings.resource

/**
 * Base of the configs read from an unzipped feature resource (config.json). rootPath is the
 * unzipped directory that relative resource paths resolve against; stringsFile names the strings
 * table, with {LANG} standing for the language suffix (null means the default path).
 */
open class MelodyFeatureBase {
    var rootPath: String? = null
    var stringsFile: String? = null
}
