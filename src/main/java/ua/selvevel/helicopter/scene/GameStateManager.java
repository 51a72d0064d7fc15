/*
 * Keeps a stack of State objects, and only the top one receives update, render, resize and focus
 * calls. push, pop and set call onPause on the outgoing top, if there is one, and onResume on the
 * new top. Any state that is removed is disposed.
 */
package ua.selvevel.helicopter.scene;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Stack;

public class GameStateManager {
	private Stack<State> states;
	public GameStateManager() {
		states = new Stack<State>();	
	}
	
	public void push(State state){
		if (states.size() > 0){
			onPause(states.lastElement());		
		}
		states.push(state);
		onResume(state);		
	}

	/**
	 * Requires a non-empty stack, because lastElement throws on an empty one. After removal, the
	 * state beneath is resumed only if one remains.
	 */
	public void pop(){
		onPause(states.lastElement());
		states.pop().dispose();
		
		if (states.size() > 0){
			onResume(states.lastElement());		
		}
	}
	
	/**
	 * Replaces the top: it is paused and disposed, and the new state is pushed and resumed; any
	 * state beneath stays paused.
	 */
	public void set(State state) {
		onPause(states.lastElement());
		states.pop().dispose();
		states.push(state);
		onResume(state);
	}


	public void update(float dt){
		states.peek().update(dt);
	}
	
	public void render(SpriteBatch sb){
		states.peek().render(sb);
	}
	
	public void resize(int width, int height) {
		states.peek().resize(width, height);
		
	}
	public void onResume(State state){
		state.onResume();
	}
	
	public void onPause(State state){
		state.onPause();		
	}
	
	public void onAppFocusLeft() {
		states.peek().onAppFocusLeft();
	}

	public void onAppFocus() {
		states.peek().onAppFocus();
	}
	
	
	
	
}
