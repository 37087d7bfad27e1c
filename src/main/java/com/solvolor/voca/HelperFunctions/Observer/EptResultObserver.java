package com.solvolor.voca.HelperFunctions.Observer;

import java.util.Observable;

/**
 * Lets MainLayoutActivity subscribe to the placement-test result screen.
 */
public class EptResultObserver extends Observable {
}
