// Stand-in for the 3D model viewer SDK's Float3 (vendor SDK, not served): a 3-component vector.
package com.oplusos.vfxmodelviewer.utils

data class Float3(var x: Float = 0f, var y: Float = 0f, var z: Float = 0f)
