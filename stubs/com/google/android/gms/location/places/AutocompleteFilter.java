// Stand-in for the Play services Places AutocompleteFilter (Places autocomplete needs the Play
// services app and Google's servers). The app only passes null, so it has no members.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
