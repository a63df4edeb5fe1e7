package com.oplus.melody.diagnosis.manual.volumecheck

import app.settings.resource.DressResource

// A dress config's values read as properties, through the config's getters.

val DressResource.bgType: String?
    get() = getBgType()

val DressResource.srcFile: String
    get() = getSrcFile()

val DressResource.dressVersion: Int
    get() = getDressVersion()

val DressResource.name: String?
    get() = getName()

val DressResource.blurProgress: Int
    get() = getBlurProgress()
