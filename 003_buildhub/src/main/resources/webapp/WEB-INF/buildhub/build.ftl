<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Build ${model.id}</title></head>
<body>
<h1>Build ${model.id}</h1>
<p>Begun: <#if model.begin??>${model.begin?datetime}<#else>(no begin)</#if>, ${model.eventList?size} events</p>
<ol>
<#list model.eventList as event>
<li>${(event.key!"")?html} = ${(event.value!"")?html}</li>
</#list>
</ol>
<p><a href="live?id=${model.id}">Live events</a> · <a href="../builds">All builds</a></p>
</body>
</html>
