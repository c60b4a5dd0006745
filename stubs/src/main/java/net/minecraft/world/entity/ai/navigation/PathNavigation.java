// Stand-in for Minecraft's PathNavigation: makes straight paths of block nodes and walks a mob along them.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Path path;
    private double speed;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** moveTo */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.path = m_7864_(BlockPos.m_274446_(new Vec3(x, y, z)), 1);
        this.speed = speed;
        return path != null;
    }

    /** getPath */
    public Path m_26570_() { return path; }

    /** isInProgress: nodes remain */
    public boolean m_26572_() { return path != null && !path.isDone(); }

    /** stop */
    public void m_26573_() { path = null; }

    /** createPath: the block nodes on the straight line from the mob to the target; it reaches unless the target is solid */
    public Path m_7864_(BlockPos target, int accuracy) {
        BlockPos start = mob.m_20183_();
        int dx = target.m_123341_() - start.m_123341_(), dy = target.m_123342_() - start.m_123342_(), dz = target.m_123343_() - start.m_123343_();
        int steps = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        List<Node> nodes = new ArrayList<>();
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            nodes.add(new Node(start.m_123341_() + (int) Math.round(dx * t), start.m_123342_() + (int) Math.round(dy * t),
                    start.m_123343_() + (int) Math.round(dz * t)));
        }
        return new Path(nodes, !level.m_8055_(target).m_280296_());
    }

    /** Walks toward the next node; a node counts as passed once the mob is within half a block less its half width. */
    public void tick() {
        if (!m_26572_()) return;
        Node node = path.getNextNode();
        double within = 0.75 - mob.getType().getWidth() / 2.0;
        if (mob.stepToward(new Vec3(node.f_77271_ + 0.5, node.f_77272_, node.f_77273_ + 0.5), speed, within)) path.advance();
    }
}
