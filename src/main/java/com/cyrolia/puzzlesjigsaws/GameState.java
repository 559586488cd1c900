/*
 * Enumerates the two game states, cap and moventse.
 */
package com.cyrolia.puzzlesjigsaws;

enum GameState {
	cap, moventse
}
