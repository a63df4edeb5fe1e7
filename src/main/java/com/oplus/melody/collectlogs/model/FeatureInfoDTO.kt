/*
 * Parcelable carrier for one debug feature: whether it is selected, the device address, the
 * feature type and its list of module levels. It is passed to setDebugFeatureInfo and appears as a
 * value in the feature map. writeToParcel and the Parcel constructor must keep the same field
 * order: selected, address, type, then the typed list.
 */
package com.oplus.melody.collectlogs.model

import android.os.Parcel
import android.os.Parcelable
import com.oplus.melody.common.data.BaseDTO

class FeatureInfoDTO : BaseDTO, Parcelable {
    /**
     * 是否已经选择
     */
    var selected: Boolean = false

    /**
     * TWS Mac地址
     */
    var address: String? = null

    /**
     * 特性
     */
    var type: Int = 0

    var moduleList: MutableList<ModuleLevelDTO> = ArrayList()

    constructor()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeBoolean(selected)
        parcel.writeString(this.address)
        parcel.writeInt(this.type)
        // Writes the list size, then each element through ModuleLevelDTO.writeToParcel, which the
        // reader rebuilds with ModuleLevelDTO.CREATOR.
        parcel.writeTypedList<ModuleLevelDTO?>(moduleList)
    }

    constructor(parcel: Parcel) : this() {
        selected = parcel.readBoolean()
        this.address = parcel.readString()
        this.type = parcel.readInt()
        // A null result, from a list written as null, keeps the empty ArrayList default, so
        // moduleList is never null.
        val moduleLevelList: ArrayList<ModuleLevelDTO>? = parcel.createTypedArrayList(ModuleLevelDTO.CREATOR)
        if (moduleLevelList != null) {
            this.moduleList = moduleLevelList
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeatureInfoDTO?> = object : Parcelable.Creator<FeatureInfoDTO?> {
            override fun createFromParcel(parcel: Parcel): FeatureInfoDTO {
                return FeatureInfoDTO(parcel)
            }

            override fun newArray(size: Int): kotlin.Array<FeatureInfoDTO?> {
                return arrayOfNulls<FeatureInfoDTO>(size)
            }
        }
    }
}
