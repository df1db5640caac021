// Stands in for the obfuscated slf4j helpers.MarkerIgnoringBase b.b.a.b_2: b_4 is the logger name.
package b.b.a;

public abstract class b_2 implements b.b.b_2 {
    protected String b_4;
}
