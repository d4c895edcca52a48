/*
 * Each update moves a projectile one step along a line from its own position toward its source
 * unit's position. When the line trace reports arrival, it runs a follow-up chosen by its action
 * code and then detaches itself. init must run first, because it sets the position, step, source,
 * target and action. release clears both unit references, so a later update only releases again.
 */
package com.jalrorel.game.majesty.animation;

public class Projectile extends Entity {
	public int heading;
	public Unit target;

	/**
	 * dist is scaled for display and stored as heading; heading shifted right by 10 is the step
	 * passed to each trace.
	 */
	public void init(int x, int y, int dist, Unit tgt, Unit src, int act) {
		super.placeAt(-1, -1, -1, x, y);
		this.radius = 8;
		heading = ActorManager.scaleForDisplay(dist);
		this.source = src;
		this.action = (short) act;
		this.status = 7;
		target = tgt;
	}

	@Override
	public void update() {
		super.update();
		if (source == null) {
			release();
			return;
		}
		// For action 94 the aim point is raised by a quarter of the source animation's bounds
		// height, e.g. a height of 40 aims 10 above the source's posY.
		if (source.action == 94) {
			ActorManager.traceLine(this.posX, this.posY, source.posX, source.posY - (source.anim.boundsHeight >> 2), heading >> 10);
		} else {
			ActorManager.traceLine(this.posX, this.posY, source.posX, source.posY, heading >> 10);
		}
		// A result of (-1, -1) is the trace's arrival signal; any other result is the next point
		// on the line.
		if (ActorManager.lineResult[0] == -1 && ActorManager.lineResult[1] == -1) {
			onArrive();
			// onArrive must run before release, because release nulls the source and target that
			// onArrive reads.
			release();
		} else {
			this.posX = ActorManager.lineResult[0];
			this.posY = ActorManager.lineResult[1];
		}
	}

	/**
	 * For actions 17, 18 and 19, flag bit 4096 on the source picks the chained branch (another
	 * projectile or a nearby attack) over a direct unit action. The chained branch is skipped when
	 * the target has status 10 or tile 53.
	 */
	private void onArrive() {
		int direction;
		switch (action) {
		case 16:
		case 20:
		case 21:
		case 22:
		case 23:
			source.setTarget(target, false);
			return;
		case 17:
			if ((source.flags & 4096) != 0) {
				if (target.status != 10 && target.tileId != 53) {
					direction = ActorManager.getDirectionTo(source.tileX, source.tileY, target.tileX, target.tileY);
					ActorManager.spawnProjectile(source, 12288, target, 17, direction, source.aimX, source.aimY);
				}
			} else {
				BattleField.setUnitAction(source, target, 18, 2);
			}
			return;
		case 18:
			if ((source.flags & 4096) != 0) {
				if (target.status != 10 && target.tileId != 53) {
					ActorManager.attackNearby(source, 18);
				}
			} else {
				BattleField.setUnitAction(source, target, 20, 2);
			}
			return;
		case 19:
			if ((source.flags & 4096) != 0) {
				if (target.status != 10 && target.tileId != 53) {
					direction = ActorManager.getDirectionTo(source.tileX, source.tileY, target.tileX, target.tileY);
					ActorManager.spawnProjectile(source, 12288, target, 19, direction, source.aimX, source.aimY);
				}
			} else {
				// Level 12 passes 7 instead of 30 as the command's last argument.
				if (BattleField.currentLevel == 12) {
					source.issueCommand(5, target, 7);
				} else {
					source.issueCommand(5, target, 30);
				}
				BattleField.spawnEffectFor(source, target, 23);
			}
			return;
		case 31:
			source.issueCommand(4, target, Main.randomRange(target.minRange, target.maxRange));
			return;
		default:
			return;
		}
	}

	@Override
	public void release() {
		BattleField.detachObject(this);
		this.status = 6;
		this.target = null;
		this.source = null;
	}
}
