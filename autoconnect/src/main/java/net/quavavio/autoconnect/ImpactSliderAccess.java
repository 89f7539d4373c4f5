/*
 * Lets callers read a slider widget's current numeric value as a double.
 */
package net.quavavio.autoconnect;

public interface ImpactSliderAccess {
    double quavavio$value();
}
