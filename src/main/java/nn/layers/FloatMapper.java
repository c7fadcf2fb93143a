/*
 * Single-method contract that maps one float array to a float array.
 */
package nn.layers;

public interface FloatMapper {
    float[] map(float[] input);
}
