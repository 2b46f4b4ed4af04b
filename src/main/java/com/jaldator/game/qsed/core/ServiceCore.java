/*
 * Its only member is a constructor that takes the application listener and does nothing with it.
 */
package com.jaldator.game.qsed.core;

import com.jaldator.game.qsed.ApplicationListener;

public class ServiceCore {
	public ServiceCore(ApplicationListener app) {
	}
}
