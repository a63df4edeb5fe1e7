package app.statement

import app.func.OneArgFunction
import event.AnalyticsEventBuilder

/**
 * The privacy-agreement event: the statement version the user agreed to and how (1 is the full
 * statement), put on the event and sent.
 */
class StatementVersionRecord(
    private val statementVersion: String,
    private val agreeType: Int
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(statementVersion, "statement_version")
            put(agreeType, "agree_type")
        }.send()
    }
}
