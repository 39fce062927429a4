/*
 * Marker interface that adds no members to ContentNode.
 */
package CylaLio;

public  abstract interface ContentMarker extends ContentNode
{}
