// Stand-in for TuSDK's SelesFilter (a GL shader filter): TuSDK can't be had here. Its program
// has no GL behind it: uniforms get indexes and the values set are kept, nothing is drawn.
package org.lasque.tusdk.core.seles.filters;

import android.graphics.PointF;

import java.util.HashMap;
import java.util.Map;

public class SelesFilter extends SelesOutput {

    /** A shader program's uniforms by index, with the values last set. */
    public static class Program {
        private final Map<String, Integer> uniforms = new HashMap<>();
        final Map<Integer, Object> values = new HashMap<>();

        public int uniformIndex(String name) {
            Integer index = uniforms.get(name);
            if (index == null) {
                index = uniforms.size();
                uniforms.put(name, index);
            }
            return index;
        }
    }

    protected final String shaderKey;
    protected Program mFilterProgram;

    public SelesFilter(String shaderKey) {
        this.shaderKey = shaderKey;
    }

    public SelesFilter() {
        this("");
    }

    /** Runs when the filter's program is made on the GL thread. */
    protected void onInitOnGLThread() {
        mFilterProgram = new Program();
    }

    protected void setFloat(float value, int location, Program program) {
        if (program != null) {
            program.values.put(location, value);
        }
    }

    protected void setPoint(PointF point, int location, Program program) {
        if (program != null) {
            program.values.put(location, new PointF(point.x, point.y));
        }
    }
}
