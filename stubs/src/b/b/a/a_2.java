// Stands in for the obfuscated slf4j helpers.FormattingTuple b.b.a.a_2: a() message, b() throwable.
package b.b.a;

public class a_2 {
    private final org.slf4j.helpers.FormattingTuple tuple;

    a_2(org.slf4j.helpers.FormattingTuple tuple) {
        this.tuple = tuple;
    }

    public String a() {
        return tuple.getMessage();
    }

    public Throwable b() {
        return tuple.getThrowable();
    }
}
