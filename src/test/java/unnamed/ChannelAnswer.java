package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Plays Dart's side of one call: records each answer ("ok", the error code, or "none"). */
final class ChannelAnswer implements MethodResult {
    final List<String> answers = new ArrayList<>();
    Object value;

    @Override
    public void success(Object result) {
        answers.add("ok");
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        answers.add(code);
    }

    @Override
    public void notImplemented() {
        answers.add("none");
    }

    /** The one answer given; fails on none or more than one. */
    String only() {
        if (answers.size() != 1) throw new AssertionError("answers: " + answers);
        return answers.get(0);
    }
}
