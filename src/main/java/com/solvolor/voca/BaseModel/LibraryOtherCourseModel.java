/*
 * Declares an empty class that has no fields or methods.
 */
package com.solvolor.voca.BaseModel;

public class LibraryOtherCourseModel {
}
