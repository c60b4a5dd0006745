// Stand-in for Minecraft's Path: the nodes a mob walks, and whether the last one is the target.
package net.minecraft.world.level.pathfinder;

import java.util.List;

public class Path {
    private final List<Node> nodes;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, boolean reached) {
        this.nodes = nodes;
        this.reached = reached;
    }

    /** getNodeCount */
    public int m_77398_() { return nodes.size(); }

    /** getNode */
    public Node m_77375_(int i) { return nodes.get(i); }

    /** canReach */
    public boolean m_77403_() { return reached; }

    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    public Node getNextNode() { return nodes.get(nextNodeIndex); }
    public void advance() { nextNodeIndex++; }
}
