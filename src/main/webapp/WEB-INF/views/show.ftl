<html>
<body>
<h1>${service.serviceName}</h1>
<p>Service class: ${service.serviceClass.name}</p>
<p>
  <a href="../owls.do?service=${service.serviceName}">OWL-S</a>
  <a href="${service.wsdlURL}">WSDL</a>
</p>
<p><a href="../list.do">All services</a></p>
</body>
</html>
