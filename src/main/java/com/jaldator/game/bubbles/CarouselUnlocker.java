/*
 * Runs after a carousel snap. It clears animating so touches work again, then calls the onSnapped
 * hook.
 */
package com.jaldator.game.bubbles;

class CarouselUnlocker implements Runnable {
	final BubbleCarousel owner;
	
	CarouselUnlocker(BubbleCarousel outer) {
		owner = outer;
	}
	
	@Override
	public void run() {
		owner.animating = false;
		owner.onSnapped();
	}
}
