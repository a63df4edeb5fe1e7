package carousel.dress.ui;

/**
 * A diagnosis step that {@link ResultMapper} runs on a stage's result: it takes that result and
 * gives the next stage's value.
 */
public interface DiagnosisChecks {
    Object invoke(Object result);
}
