/*
 * Empty class with no fields or methods.
 */
package com.jaldator.game.bubbles;

public class Placeholder {
}
