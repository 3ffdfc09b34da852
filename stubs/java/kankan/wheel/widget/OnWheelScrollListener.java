// Replacement for the wheel widget's scroll listener, bundled under the renamed name d.
package kankan.wheel.widget;

public interface d {

    /** The wheel started scrolling. */
    void a(WheelView wheel);

    /** The wheel finished scrolling. */
    void b(WheelView wheel);
}
