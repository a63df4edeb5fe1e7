/*
 * Holds three integers (a page index, an operation and its status) with value equality: two
 * instances are equal only when all three match, and hashCode mixes them in the same order.
 */
package app.guide

public class CommandStatus(pageIndex: Int, operation: Int, operationStatus: Int) {
    public override fun toString(): String {
        return "CommandStatus(pageIndex=" + this.pageIndex + ", operation=" + this.operation + ", operationStatus=" + this.operationStatus + ")"
    }

    public override fun hashCode(): Int {
        // Each Int hashes to itself, so pageIndex 1, operation 2 and status 3 give (1*31+2)*31+3 =
        // 1026.
        return (this.pageIndex.hashCode() * 31 + this.operation.hashCode()) * 31 + this.operationStatus.hashCode()
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CommandStatus) {
            return false
        }
        val commandStatus: CommandStatus = other
        if (this.pageIndex != commandStatus.pageIndex) {
            return false
        }
        if (this.operation != commandStatus.operation) {
            return false
        }
        return this.operationStatus == commandStatus.operationStatus
    }

    public final val pageIndex: Int
    public final val operation: Int
    public final val operationStatus: Int

    init {
        this.pageIndex = pageIndex
        this.operation = operation
        this.operationStatus = operationStatus
    }
}
