/*
 * Checks how AnalysisHelper.recordDiagnosis writes an item's result into a map of DiagnosisReport
 * keyed by item number, and how scaleByThreshold turns a measured value into a score.
 * recordDiagnosis takes the command response and the errors a supplier returns. A test reuses one
 * map across calls, so the order of calls decides which earlier result a later call meets.
 */
package app.diagnosis.check

import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.data.model.RspCommand
import com.oplus.melody.common.data.DiagnosisConfigDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.After
import org.koin.core.context.GlobalContext

/** How a diagnosis item's result is recorded and scored. */
@RunWith(RobolectricTestRunner::class)
class AnalysisHelperTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    /**
     * Wraps a fixed error list, or null, as the supplier recordDiagnosis asks for the item's
     * errors.
     */
    private fun supplier(errors: List<ErrorReport>?) = object : AnalysisHelper.AnalysisResultSupplier {
        override fun getResults() = errors
    }

    private fun error(no: String) = ErrorReport().apply { errorNo = no }

    @Test
    fun passOnlyWithATrueResponseAndNoErrors() {
        val results = HashMap<String, DiagnosisReport>()
        AnalysisHelper.recordDiagnosis("a", RspCommand(true), results, supplier(null))
        AnalysisHelper.recordDiagnosis("b", RspCommand(false), results, supplier(null))
        // A null response counts as failed even when the supplier reports no errors.
        AnalysisHelper.recordDiagnosis("c", null, results, supplier(emptyList()))
        AnalysisHelper.recordDiagnosis("d", RspCommand(true), results, supplier(listOf(error("e1"))))
        val throwing = object : AnalysisHelper.AnalysisResultSupplier {
            override fun getResults(): List<ErrorReport>? = throw IllegalStateException("no data")
        }
        // The expected "0" for e shows that a supplier that throws does not fail an item whose
        // response was true.
        AnalysisHelper.recordDiagnosis("e", RspCommand(true), results, throwing)
        // Result codes as these tests use them: "0" passed, "1" failed.
        assertEquals(listOf("0", "1", "1", "1", "0"), listOf("a", "b", "c", "d", "e").map { results[it]!!.diagnosisResult })
        // The failing item keeps the errors the supplier gave on its report.
        assertEquals("e1", results["d"]!!.errors.single().errorNo)
    }

    @Test
    fun failuresAccumulateAndOnlyAPendingItemIsReset() {
        val results = HashMap<String, DiagnosisReport>()
        AnalysisHelper.recordDiagnosis("x", RspCommand(false), results, supplier(listOf(error("e1"))))
        // A second failure of the same item adds its errors after the first instead of replacing
        // them.
        AnalysisHelper.recordDiagnosis("x", RspCommand(false), results, supplier(listOf(error("e2"))))
        assertEquals(listOf("e1", "e2"), results["x"]!!.errors.map { it.errorNo })
        // An earlier failure stays failed after a pass ...
        AnalysisHelper.recordDiagnosis("x", RspCommand(true), results, supplier(null))
        assertEquals("1", results["x"]!!.diagnosisResult)
        // ... while a pending "2" becomes a pass.
        results["y"] = DiagnosisReport().apply { itemNo = "y"; diagnosisResult = "2" }
        AnalysisHelper.recordDiagnosis("y", RspCommand(true), results, supplier(null))
        assertEquals("0", results["y"]!!.diagnosisResult)
    }

    @Test
    fun scoreFallsLinearlyBetweenTheThresholds() {
        val threshold = DiagnosisConfigDTO.Threshold().apply { min = 0; max = 10 }
        // Value 4 between min 0 and max 10 keeps (10 - 4) / (10 - 0) of the full 100, which is 60;
        // at the maximum nothing is left.
        assertEquals(60, AnalysisHelper.scaleByThreshold(100, 4, threshold))
        assertEquals(0, AnalysisHelper.scaleByThreshold(100, 10, threshold))
        // A value below the minimum gives the full score and no more.
        assertEquals(100, AnalysisHelper.scaleByThreshold(100, -5, threshold))
    }

    @Test
    fun scoreBottomsOutAtZeroAboveTheMaximum() {
        val threshold = DiagnosisConfigDTO.Threshold().apply { min = 0; max = 10 }
        // Above the maximum the score stays at 0 instead of turning negative.
        assertEquals(0, AnalysisHelper.scaleByThreshold(100, 15, threshold))
    }
}
