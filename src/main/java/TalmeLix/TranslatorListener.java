/*
 * Callbacks for the events of a translation. Paired start and end methods cover interchanges,
 * functional groups, transactions and loops, onSegment covers segments, and separate methods carry
 * warnings, schema resolution and validation errors. The transaction and group end methods also
 * receive a count beside the control number.
 */
package TalmeLix;

/**
 * The events of a translation. Pass an implementation as the translator's listener.
 */
public interface TranslatorListener {
    void onWarning(int code, String text);

    void onResolveSchema(String transactionCode, String standardVersion);

    void onValidationError(int code, String message, int position, String tag, String ackCode,
            String segmentCode, String elementCode, int elementPosition);

    void onStartInterchange(String tag, String controlNumber, String segmentText);

    void onStartFunctionalGroup(String tag, String controlNumber, String segmentText);

    void onStartTransaction(String tag, String controlNumber, String transactionCode, String segmentText);

    void onStartLoop(String name);

    void onEndLoop();

    void onEndTransaction(String tag, String controlNumber, int count, String segmentText);

    void onEndFunctionalGroup(String tag, String controlNumber, int count, String segmentText);

    void onEndInterchange(String tag, String controlNumber, String segmentText);

    void onSegment(String tag, String name, String loopName, String segmentText);
}
