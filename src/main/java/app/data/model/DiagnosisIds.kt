package app.data.model

/**
 * The diagnosis items: each has the item number that reports and requests carry (id) and the
 * command sent to the earphone for it (cmd). subIds are further item numbers that the same command
 * answers; deferred items run on the left earphone only, after both sides ran the others.
 * The id and cmd values below are chosen here, not taken from the code: no file names them as
 * literals ("1001" is the manual diagnosis key, not an item), so they only keep each item
 * distinct and the same between a request and its reply.
 */
object DiagnosisIds {

    enum class DiagnosisCommand(
        val id: String,
        val cmd: String,
        val deferred: Boolean = false,
        val subIds: List<String> = emptyList()
    ) {
        ENTER("0001", "diag_enter"),
        EXIT("0002", "diag_exit"),
        SWITCH_EAR("0003", "switch_ear"),
        EAR_SN("1002", "ear_sn"),
        EAR_MSG("1003", "ear_msg"),
        ALL_EXCEPTION("1004", "all_exception", false, listOf("1005", "1006", "1007")),
        EAR_HEALTH_HIS("1008", "ear_health_his"),
        EAR_BAT_DROP("2001", "ear_bat_drop", true),
        EAR_MIC("2002", "ear_mic"),
        EAR_AUDIO("2008", "ear_audio"),
        EAR_VOLUME("2003", "ear_volume"),
        EAR_WEAR_CONTROL("2004", "ear_wear_control"),
        BOX_COVER("2005", "box_cover"),
        BOX_LIGHT("2006", "box_light"),
        BOX_BUTTON("2007", "box_button")
    }

    /** Automatic detection: each list is one batch, run in this order. */
    @JvmField
    val DIAGNOSIS_DETECTION_IDS: List<List<String>> = listOf(
        listOf(DiagnosisCommand.EAR_SN.id, DiagnosisCommand.EAR_MSG.id),
        listOf(DiagnosisCommand.ALL_EXCEPTION.id) + DiagnosisCommand.ALL_EXCEPTION.subIds,
        listOf(DiagnosisCommand.EAR_HEALTH_HIS.id)
    )

    /** Checks that the user takes part in, started from feedback. */
    @JvmField
    val DIAGNOSIS_FEEDBACK_IDS: List<List<String>> = listOf(
        listOf(
            DiagnosisCommand.EAR_BAT_DROP.id,
            DiagnosisCommand.EAR_MIC.id,
            DiagnosisCommand.EAR_AUDIO.id,
            DiagnosisCommand.EAR_VOLUME.id,
            DiagnosisCommand.EAR_WEAR_CONTROL.id
        ),
        listOf(
            DiagnosisCommand.BOX_COVER.id,
            DiagnosisCommand.BOX_LIGHT.id,
            DiagnosisCommand.BOX_BUTTON.id
        )
    )
}
