/**
 * Pairs an int index with a float value that Add accumulates into.
 */
public class MPFloatIndexItem  {
	public float iiFloat;
	public int iiIndex;
	public MPFloatIndexItem(int i, float f) {
		iiFloat = f;
		iiIndex = i;
	}
	public void Add(float f) {
		iiFloat += f;
	}
	
}
