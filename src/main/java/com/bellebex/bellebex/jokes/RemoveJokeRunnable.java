/*
 * Removes one row from a Jokes activity's list and refreshes its adapter.
 */
package com.bellebex.bellebex.jokes;

class RemoveJokeRunnable implements Runnable {

	int position;
	Jokes jokes ;

	@Override
	public void run() {
		jokes.jokes.remove(position);
		jokes.jokesAdapter.notifyDataSetChanged();
	}
}
