/*
 * Parcelable pair of a module id and its log level, used as the element type of
 * FeatureInfoDTO.moduleList. writeToParcel and the Parcel constructor must both use the order
 * module, then level, or the two values swap when read back.
 */
package com.oplus.melody.collectlogs.model

import android.os.Parcel
import android.os.Parcelable
import com.oplus.melody.common.data.BaseDTO

class ModuleLevelDTO : BaseDTO, Parcelable {
    var module: Int = 0
    var level: Int = 0

    constructor()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeInt(this.module)
        parcel.writeInt(this.level)
    }

    constructor(parcel: Parcel) : this() {
        this.module = parcel.readInt()
        this.level = parcel.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleLevelDTO> = object : Parcelable.Creator<ModuleLevelDTO> {
            override fun createFromParcel(parcel: Parcel): ModuleLevelDTO {
                return ModuleLevelDTO(parcel)
            }

            override fun newArray(size: Int): kotlin.Array<ModuleLevelDTO?> {
                return arrayOfNulls<ModuleLevelDTO>(size)
            }
        }
    }
}
