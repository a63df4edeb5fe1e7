// Stand-in for the 3D model viewer SDK's Float4 (vendor SDK, not served): a 4-component vector.
package com.oplusos.vfxmodelviewer.utils

data class Float4(var x: Float = 0f, var y: Float = 0f, var z: Float = 0f, var w: Float = 0f)
