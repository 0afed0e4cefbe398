/*
 * A ParamBase preset: configure(24, 1, false) is applied, then kind is set to 3.
 */
package RensaTo;

class ParamDefaults extends ParamBase {
    public ParamDefaults() {
        configure(24, 1, false);
        kind = 3;
    }
}
