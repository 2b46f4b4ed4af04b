/*
 * Horizontal swipe carousel. setItems lays items side by side in one strip Group, and the touch
 * callbacks drag that strip. On release the strip snaps to a whole item at x = -index * itemWidth.
 * The animating flag blocks new drags until CarouselUnlocker runs after the snap. The public stage
 * must be assigned before setItems, which adds the strip to it. Every callback returns
 * InputAdapter's result, so events are never consumed here.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;
import java.util.List;

public class BubbleCarousel extends InputAdapter {

	private Group strip;
	private List  items = new ArrayList();
	private int index;
	private float itemWidth;
	private float downX;
	private long downTime;
	private Vector3 downPoint, lastPoint;
	private Vector2 stripStartPos;
	public KeyStage stage;
	boolean animating;
	public boolean moved;
	
	public void setItems(List  items, float itemWidth, float dx, float dy) {
		moved = false;
		animating = false;
		this.items = items;
		// The starting index is derived from the strip offset, since item i is on screen when the
		// strip sits at -i * itemWidth; for example, dx = -720 with itemWidth 360 gives index 2.
		index =0 -  (int)(dx/itemWidth);
		this.itemWidth = itemWidth;
		strip = new Group();
		for(int i = 0; i < items.size(); i++) {
			Group item =((Group)items.get(i));
			item.setPosition(i * itemWidth, -20);
			strip.addActor(item);
		}
		strip.setPosition(dx, dy);
		stage.addActor(strip);
	}
	public int getIndex() {
		return index;
	}

	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		moved = false;
		downX = x;
		if(!animating){
			stripStartPos = new Vector2(strip.getX(), strip.getY());
			downTime = System.currentTimeMillis();
			downPoint = new Vector3(x, y, 0);
			// lastPoint aliases downPoint, so the in-place unproject below also moves lastPoint
			// into world coordinates.
			lastPoint = downPoint;
			stage.getCamera().unproject(downPoint);
			return super.touchDown(x, y, pointer, button);
		}
		// A press during a snap has no start data, so its drag and release stay ignored.
		lastPoint = null;
		return super.touchDown(x, y, pointer, button);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if(!animating && lastPoint != null){
			Vector3 current = new Vector3(x, y, 0);
			stage.getCamera().unproject(current);
			float dx = current.x - lastPoint.x;
			// The strip follows the finger by the world-space x change since the previous drag
			// event, not since the press.
			strip.setX(strip.getX() + dx);
			lastPoint = current;
			return super.touchDragged(x, y, pointer);
		}
		return super.touchDragged(x, y, pointer);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// The moved flag compares raw screen pixels of press and release and is set even when the
		// release starts no snap; touchDown resets it.
		if(Math.abs(downX - x) > 10){
			moved = true;
		}
		if(!animating && lastPoint != null) {
			animating = true;
			long timePending = System.currentTimeMillis();
			Vector3 up = new Vector3(x, y, 0);
			stage.getCamera().unproject(up);
			// Speed is world units per millisecond and is positive for a leftward swipe. The drag
			// distance, stripStartPos.x minus the current x, is likewise positive when the strip
			// was pulled left.
			float speed = (downPoint.x - up.x) / (timePending - downTime);
			// written as a negation so that an undefined speed also advances
			if (!(speed <= 1 && stripStartPos.x - strip.getX() <= itemWidth / 2)) {
				if (index + 1 < items.size()) {
					index++;
				}
				strip.addAction(Actions.moveTo((0 - index) * itemWidth,
						strip.getY(), 0.2f));
			} else if (speed > 0 && (speed < 1 || stripStartPos.x - strip.getX() < itemWidth / 2)) {
				strip.addAction(Actions.moveTo((0 - index) * itemWidth,
						strip.getY(), 0.2f));
			} else if (speed < -1 || stripStartPos.x - strip.getX() < -1
					* itemWidth / 2) {
				if (index > 0) {
					index--;
				}
				strip.addAction(Actions.moveTo((0 - index) * itemWidth,
						strip.getY(), 0.2f));
			} else if (speed < 0
					&& (speed > -1 || stripStartPos.x - strip.getX() > -360)) {
				strip.addAction(Actions.moveTo((0 - index) * itemWidth,
						strip.getY(), 0.2f));
			}
			// The 0.2 s delay matches the moveTo duration, so animating is cleared only after the
			// snap ends.
			strip.addAction(Actions.delay(0.2f, Actions.run(new CarouselUnlocker(this))));
			return super.touchUp(x, y, pointer, button);
		}
		return super.touchUp(x, y, pointer, button);
	}

	protected void onSnapped() {
	}

}
