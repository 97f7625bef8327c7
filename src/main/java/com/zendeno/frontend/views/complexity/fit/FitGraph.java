package com.zendeno.frontend.views.complexity.fit;

/**
 * A graph of points with fitted curves whose points can be removed and restored.
 */
public interface FitGraph {
    /**
     * Unselects all points and leaves every point in the graph.
     */
    void removeSelectedPoints();

    void clearPointSelection();

    void resetSeries();
}
