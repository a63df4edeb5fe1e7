package statement

/** The user statement shown before first use; callers only name its button listener. */
class StatementDialog private constructor() {
    /** The statement's two buttons: agree (onConfirm) and leave (onCancel). */
    interface StatementActionListener {
        fun onCancel()

        fun onConfirm()
    }
}
