package velrolor;

/**
 * Class containing a couple of additional math functions
 */
public final class IDMath
{
	/**
	 * Checks that value lies between bound1 and bound2. Returns the max if it is above the allowed, the min if it is below the allowed and value if it is within bounds.
	 * @param value the value to check
	 * @param bound1 first bound
	 * @param bound2 second bound
	 * @return the value if it lies between bound1 and bound2
	 */
	public static Number between(Number value, Number bound1, Number bound2)
	{
		// Bounds may come in either order. When bound1 is not below bound2, this branch is skipped
		// and bound2 acts as the lower limit. For example, between(12, 10, 0) gives 10 and
		// between(-3, 10, 0) gives 0.
		if (bound1.doubleValue() < bound2.doubleValue())
		{
			if (value.doubleValue() < bound1.doubleValue())
			{
				return bound1;
			}

			if (value.doubleValue() > bound2.doubleValue())
			{
				return bound2;
			}

			return value;
		}

		if (value.doubleValue() > bound1.doubleValue())
		{
			return bound1;
		}

		if (value.doubleValue() < bound2.doubleValue())
		{
			return bound2;
		}

		return value;
	}

	/**
	 * Returns the largest value found in valueToCheck and the set given by listOfValues
	 * @param valueToCheck the value to initially check against
	 * @param listOfValues the list of values to check against
	 * @return the largest value from the given values
	 */
	public static Number max(Number valueToCheck, Number ... listOfValues)
	{
		// Values are compared as doubles, but the original Number is returned, so its type is
		// kept. A value replaces the current one only if strictly greater, so on ties the earlier
		// value wins. With no extra values, valueToCheck is returned unchanged.
		for (Number num : listOfValues)
		{
			if (num.doubleValue() > valueToCheck.doubleValue())
			{
				valueToCheck = num;
			}
		}
		return valueToCheck;
	}

	/**
	 * Returns the smallest value found in valueToCheck and the set given by listOfValues
	 * @param valueToCheck the value to initially check against
	 * @param listOfValues the list of values to check against
	 * @return the smallest value from the given values
	 */
	public static Number min(Number valueToCheck, Number ... listOfValues)
	{
		for (Number num : listOfValues)
		{
			// Same as max: strictly smaller wins, so ties keep the earlier value.
			if (num.doubleValue() < valueToCheck.doubleValue())
			{
				valueToCheck = num;
			}
		}
		return valueToCheck;
	}
}
